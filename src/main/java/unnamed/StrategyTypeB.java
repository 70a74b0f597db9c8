/*
 * A bidding strategy that only passes its group to BiddingStrategy.
 */
package unnamed;

/**
 * 特殊竞价策略 B
 */
public class StrategyTypeB extends BiddingStrategy {

    public StrategyTypeB(CompareAdGroup group) {
        super(group);
    }
}
