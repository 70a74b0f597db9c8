package unnamed;

public class AdPositionInfo {
}
