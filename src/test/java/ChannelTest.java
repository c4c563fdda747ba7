/*
 * A Channel reports its plan's name without the unique suffix. After a Java serialization round
 * trip, the copy rebuilds a Plan from that name, and repeated calls hand back that same Plan.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * A channel keeps its plan's name and rebuilds the plan from it.
 */
public class ChannelTest
{
    @Test
    public void planNameIsKeptAndPlanRebuiltAfterSerialization() throws Exception
    {
        Plan plan = new Plan();
        plan.setUniquePlanName("gold-plus-7");
        Channel channel = new Channel(Channel.SUBSCRIBED_CHANNEL);
        channel.setChannelPlan(plan);
        // "gold-plus-7" loses only its last "-7" part, because the cut is at the last dash.
        assertEquals("gold-plus", channel.getChannelPlanName());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(channel);
        Channel copy = (Channel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Plan rebuilt = copy.getChannelPlan();
        assertEquals("gold-plus", rebuilt.getPlanName());
        // The rebuilt plan is kept rather than made anew on each call.
        assertSame(rebuilt, copy.getChannelPlan());
    }
}
