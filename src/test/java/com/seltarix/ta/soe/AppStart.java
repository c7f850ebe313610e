package com.seltarix.ta.soe;

import com.star.union.elvator.UiRun;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: {@code mvn -B -q test -Dtest=AppStart -Dcalls=calls/sample.txt}. Launches the app as the manifest
 * declares it against the stand-in servers, makes the game's calls from the file on the activity, and prints every
 * message sent back to Unity. Not named *Test, so a plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void run() throws Exception {
    // Relative to the working directory; without -Dcalls this sample file is read.
    String file = System.getProperty("calls", "calls/sample.txt");
    GameHost host = new GameHost();
    UiRun.game.maintenanceNotice = System.getProperty("maintenance");
    System.out.println("started " + host.activity.getClass().getName() + " on " + UiRun.server.url());
    // true: after each call the host also plays the device (screens, pickers, dialogs).
    host.run(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), true);
    System.out.println("== messages sent to Unity ==");
    for (String m : GameHost.messages()) System.out.println(m);
    System.out.println("== paths asked of the stand-in server ==");
    for (String p : UiRun.server.calls) System.out.println(p);
  }
}
