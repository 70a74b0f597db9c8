package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MeteorScratchTest extends AdTestSupport {
    @Test
    public void bids() throws Exception {
        SdkServer server = SdkServer.start();
        ApiUrls.serverUrl = server.url();
        PluginRegistry.getInstance().register(new MeteorSource());
        Flags.logEnabled = true;
        ShadowLog.stream = System.out;
        position("{'adPosId':'2002','adPositionType':4,'bidTimeout':2000,'layerTimeout':3000,'bidConfigs':[{'adId':'mp_video','adPlatform':'meteor','property':5,'priorityS':0,'adPositionType':4,'bestWaiting':3000}],'adConfig':[{'adId':'b1','adPlatform':'B','priorityS':1,'weightL':1,'thirdEcpm':9,'adPositionType':4}]}");
        netB.tell("b1", "load 100");
        AdEntity entity = request("2002");
        waitFor(() -> !events.isEmpty(), 5000);
        waitFor(() -> false, 500);
        System.out.println("EVENTS " + events + " " + server.meteorCalls + " loader=" + entity.getLoader());
        server.stop();
    }
}
