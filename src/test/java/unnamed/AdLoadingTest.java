package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest extends AdTestSupport {

    private static final String WATERFALL = "{'adPosId':'100','adPositionType':4,'layerTimeout':1000,'adConfig':["
            + "{'adId':'a1','adPlatform':'A','priorityS':1,'weightL':1,'thirdEcpm':9,'adPositionType':4},"
            + "{'adId':'b1','adPlatform':'B','priorityS':1,'weightL':2,'thirdEcpm':7,'adPositionType':4},"
            + "{'adId':'a2','adPlatform':'A','priorityS':2,'weightL':1,'thirdEcpm':5,'adPositionType':4}]}";

    @Test
    public void waterfallTakesTheFirstLoadedInOrderAndMovesOnWhenALayerFails() {
        position(WATERFALL);
        netA.tell("a1", "fail 50");
        netB.tell("b1", "load 100");
        AdEntity entity = request("100");
        idle(200);
        assertEquals("[loaded]", events.toString());
        assertEquals("b1", entity.getLoader().getPositionId());

        events.clear();
        netB.tell("b1", "fail 10");
        AdEntity second = request("100");
        idle(200);
        assertEquals("[loaded]", events.toString());
        assertEquals("a2", second.getLoader().getPositionId());

        events.clear();
        netA.tell("a2", "fail 10");
        AdEntity none = request("100");
        idle(200);
        assertEquals("[failed 所有广告源加载失败]", events.toString());
        assertNull(none.getLoader());
    }
}
