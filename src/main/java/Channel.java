/**
 * Class Channel inherits all Folder methods and data members
 *
 * The field <code>channelType</code> represents 
 * one of four possible values:
 *
 * <li> FREE_CHANNEL
 * <li> SUBSCRIBED_CHANNEL
 * <li> DEMO_CHANNEL
 * <li> CUSTOMIZED_CHANNEL
 *
 * Data Members:
 * <br> channelPlan
 * <br> channelType
 * <br> sPlanName - plan name <strong>without suffix</strong>
 *
 * @see Plan
 * @see Folder
 *
 */
public class Channel extends Folder {

	public final static int FREE_CHANNEL = 1;
	public final static int SUBSCRIBED_CHANNEL = 2;
	public final static int DEMO_CHANNEL = 3;
	public final static int CUSTOMIZED_CHANNEL = 4;

	private int channelType;

	private String sPlanName;

	/**
	 * Transient fields are skipped by Java serialization. After deserialization only sPlanName
	 * remains, and getChannelPlan rebuilds a plan from it.
	 */
	private transient Plan channelPlan;

	/**
	 * Constructor
	 *
	 */
	public Channel() {

		super();

		// folder type of a channel
		super.setFolderType(3);
	}

	/**
	 * Overloaded Constructor
	 *
	 * @param channelType
	 *
	 */
	public Channel(int channelType) {

		// Runs the no-argument constructor first, so the folder type is set.
		this();

		this.channelType = channelType;

		channelPlan = null;
		sPlanName = null;
	}

	/**
	 * return unqualified channel plan name
	 *
	 * @return the name of the plan
	 *
	 * @see Plan
	 *
	 */
	public String getChannelPlanName() {

		return sPlanName;
	}

	/**
	 * get channel plan
	 *
	 * @return Plan
	 *
	 * @see Plan
	 *
	 */
	public Plan getChannelPlan() {

		// rebuild the plan from its name when only the name is known
		if ((channelPlan == null) && (sPlanName != null)) {

			// The rebuilt plan is kept. Later calls return the same object until setChannelPlan
			// replaces it.
			channelPlan = new Plan();
			channelPlan.setPlanType(1);

			channelPlan.setUniquePlanName(sPlanName + "-");
		}

		return channelPlan;
	}

	/**
	 * set channel plan
	 *
	 * @param channelPlan
	 *
	 */
	public void setChannelPlan(Plan channelPlan) {

		this.channelPlan = channelPlan;

		// Passing null drops the plan but keeps the old sPlanName, so getChannelPlan then rebuilds
		// a plan from that name.
		if (this.channelPlan != null) {

			sPlanName = channelPlan.getPlanName();
		}
	}

	/**
	 * set channel nature
	 * @param channelType
	 */
	public void setChannelType(int channelType) {

		this.channelType = channelType;
	}

	/**
	 * get channel nature
	 * @return int - channel nature specifier
	 */
	public int getChannelType() {

		return channelType;
	}
}
