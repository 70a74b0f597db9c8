/*
 * A bidding strategy that only passes its group to BiddingStrategy.
 */
package unnamed;

/**
 * 特殊竞价策略 A
 */
public class StrategyTypeA extends BiddingStrategy {

    public StrategyTypeA(CompareAdGroup group) {
        super(group);
    }
}
