/*
 * Tests one position that runs a bidding ad from network "A" against a waterfall ad from network
 * "B" and hands out a single winner. Each test scripts the networks through tell, per ad id, with
 * a delay and, for a bid, a price compared with the waterfall item's thirdEcpm 9. It then moves
 * the clock in steps to check the order of events, the winner, the won/lost notices given to the
 * bidder, and where the loser goes. The waits are set against bidTimeout 500 ms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest extends AdTestSupport {

    /**
     * a1 is the bidder (property 5, priorityS 0), b1 the single waterfall item at ecpm 9;
     * bidTimeout 500 bounds the bidding round and layerTimeout 2000 the waterfall layer.
     */
    private static final String BIDDING = "{'adPosId':'300','adPositionType':4,'bidTimeout':500,'layerTimeout':2000,"
            + "'bidConfigs':[{'adId':'a1','adPlatform':'A','property':5,'priorityS':0,'adPositionType':4,'bestWaiting':5000}],"
            + "'adConfig':[{'adId':'b1','adPlatform':'B','priorityS':1,'weightL':1,'thirdEcpm':9,'adPositionType':4}]}";

    @Test
    public void aHigherBidWinsTheRoundAndTheWaterfallAdGoesToThePool() {
        position(BIDDING);
        // a1 answers at 50 ms with 12, above b1's 9, so by 60 ms the winner is handed out without
        // waiting for b1 at 100 ms, and a1 is told it won.
        netA.tell("a1", "load 50 12");
        netB.tell("b1", "load 100");
        AdEntity entity = request("300");
        idle(60);
        assertEquals("[loaded]", events.toString());
        assertEquals("a1", entity.getLoader().getPositionId());
        assertTrue(entity.getLoader().isBestEcpm());
        assertEquals("[a1 won]", netA.notices.toString());
        // b1 loads at 100 ms after the round ended and is kept in the normal pool under the
        // position id.
        idle(100);
        assertEquals("b1", AdPoolManager.getNormalPool().getLoader("300").getPositionId());
    }

    @Test
    public void aHigherWaterfallAdWinsAndTheBidderIsToldItLost() {
        position(BIDDING);
        // A bid of 5 is below 9, so nothing is handed out at 60 ms; b1 wins once it loads at 100
        // ms, its parent is the entry group, and a1 is told it lost.
        netA.tell("a1", "load 50 5");
        netB.tell("b1", "load 100");
        AdEntity entity = request("300");
        idle(60);
        assertEquals("[]", events.toString());
        idle(100);
        assertEquals("[loaded]", events.toString());
        BaseAdLoader winner = entity.getLoader();
        assertEquals("b1", winner.getPositionId());
        assertSame(entity.entryGroup, winner.getParentLoader());
        assertEquals("[a1 lost]", netA.notices.toString());
    }

    @Test
    public void theBiddingTimeoutEndsTheRoundWithTheWaterfallAd() {
        position(BIDDING);
        // a1 never answers, so b1 loaded at 100 ms is held back at 200 ms; by 600 ms the 500 ms
        // bid timeout has passed, the group marks biddingTimedOut, and b1 is handed out.
        netA.tell("a1", "timeout");
        netB.tell("b1", "load 100");
        AdEntity entity = request("300");
        idle(200);
        assertEquals("[]", events.toString());
        idle(400);
        assertTrue(((CompareAdGroup) entity.entryGroup).biddingTimedOut);
        assertEquals("[loaded]", events.toString());
        assertEquals("b1", entity.getLoader().getPositionId());
    }

    @Test
    public void aBidBeatingTheWaterfallWhenTheRoundTimesOutIsHandedOut() {
        // A second bidder a2 joins; a1 never answers while a2 bids 12 at 30 ms, so when the round
        // times out a2 beats b1's 9 and is handed out.
        position(BIDDING.replace("'bestWaiting':5000}]", "'bestWaiting':5000},"
                + "{'adId':'a2','adPlatform':'A','property':5,'priorityS':0,'adPositionType':4,'bestWaiting':5000}]"));
        netA.tell("a1", "timeout").tell("a2", "load 30 12");
        netB.tell("b1", "load 40");
        AdEntity entity = request("300");
        idle(600);
        assertEquals("[loaded]", events.toString());
        assertEquals("a2", entity.getLoader().getPositionId());
    }

    @Test
    public void aBidderFailingAfterTheWaterfallAdLoadedHandsOutTheWaterfallAd() {
        position(BIDDING);
        // The bidder fails at 300 ms, after b1 loaded at 50 ms, and that failure ends the round
        // with b1.
        netA.tell("a1", "fail 300");
        netB.tell("b1", "load 50");
        AdEntity entity = request("300");
        idle(400);
        assertEquals("[loaded]", events.toString());
        assertEquals("b1", entity.getLoader().getPositionId());
    }

    @Test
    public void bothSidesFailingFallBackToThePoolElseReportNoFillOnce() {
        position(BIDDING);
        // Both sides fail, so the listener gets a single failed event and the group's strategy
        // will not start again.
        netA.tell("a1", "fail 50");
        netB.tell("b1", "fail 100");
        AdEntity entity = request("300");
        idle(600);
        assertEquals("[failed 瀑布流所有广告组加载失败]", events.toString());
        assertFalse(((CompareAdGroup) entity.entryGroup).strategy.canStart());

        events.clear();
        // With caching enabled and a loaded ad placed in the normal pool, a new request whose
        // sources all fail hands out that same pooled loader.
        AdSdkManager.positionConfigs.get("300").enableCache = true;
        BaseAdLoader pooled = loadedAd(netB, "{'adId':'p1','thirdEcpm':3,'adPositionType':4}");
        AdPoolManager.getNormalPool().put("300", pooled);
        AdEntity fallback = request("300");
        idle(600);
        assertEquals("[loaded]", events.toString());
        assertSame(pooled, fallback.getLoader());
    }

    @Test
    public void inParallelModeAFilledBidBeatingThePreviousLayerWinsEarly() {
        // In parallel mode a second waterfall item b2 at ecpm 4 follows b1; b1 fails at 100 ms and
        // b2 never answers.
        position(BIDDING.replace("'bidTimeout'", "'parallelBidding':true,'bidTimeout'")
                .replace("'thirdEcpm':9,'adPositionType':4}]", "'thirdEcpm':9,'adPositionType':4},"
                        + "{'adId':'b2','adPlatform':'B','priorityS':2,'weightL':1,'thirdEcpm':4,'adPositionType':4}]"));
        netA.tell("a1", "load 50 12");
        netB.tell("b1", "fail 100").tell("b2", "timeout");
        AdEntity entity = request("300");
        // a1's bid of 12 has already arrived at 60 ms, yet nothing is handed out until b1 fails at
        // 100 ms; by 110 ms a1 wins without waiting for b2 or the 500 ms bid timeout.
        idle(60);
        assertEquals("[]", events.toString());
        idle(50);
        assertEquals("[loaded]", events.toString());
        assertEquals("a1", entity.getLoader().getPositionId());
    }
}
