/**
 * Plan of a channel, known by its unique name: the plan name with a "-suffix".
 *
 * @see Channel
 */
public class Plan {

	private int planType;

	private String sUniquePlanName;

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public void setUniquePlanName(String sUniquePlanName) {
		this.sUniquePlanName = sUniquePlanName;
	}

	/**
	 * The unique name without its "-suffix"; the plan name itself may hold a "-".
	 */
	public String getPlanName() {
		int idx = sUniquePlanName.lastIndexOf('-');
		return (idx < 0) ? sUniquePlanName : sUniquePlanName.substring(0, idx);
	}
}
