/*
 * Builds the reward verification parameter string from the ad's report parameters.
 */
package unnamed;

import java.util.Map;

/**
 * 接入方自定义激励验证回传参数
 */
public interface ExternalParamProvider {
    String buildRewardParams(Map<String, String> adReportParams);
}
