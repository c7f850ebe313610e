package com.evrobex.sdk.billing.mappers;

import static org.junit.Assert.assertEquals;

import com.evrobex.sdk.billing.helpers.WalletUtils;
import com.evrobex.sdk.billing.service.RequestResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVersionResponseMapperTest {
  /**
   * Shared list that every mapping appends to; it is cleared before each test so that index 0 is
   * always this test's first event.
   */
  private final List<List<Object>> events = WalletUtils.sdkAnalytics.getEvents();

  @Before
  public void clear() {
    events.clear();
  }

  @Test
  public void versionListMapsToItsVersions() {
    String json = "{\"nodes\":{\"versions\":{\"list\":["
        + "{\"file\":{\"vercode\":12,\"hardware\":{\"sdk\":21}}},"
        + "{\"file\":{\"vercode\":13}},"
        + "{\"file\":{\"vercode\":14,\"hardware\":{\"sdk\":26}}}]}}}";
    AppVersionResponse result = new AppVersionResponseMapper().map(new RequestResponse(200, json, null));
    // The version without hardware.sdk (vercode 13) is dropped, so only 12/21 and 14/26 remain.
    assertEquals(Arrays.asList(new Version(12, 21), new Version(14, 26)), result.getList());
    // Each map logs exactly one event: status, the mapped response's toString, and the error's
    // toString (null when there is none).
    assertEquals(Collections.singletonList(Arrays.asList(200, result.toString(), null)), events);
  }

  @Test
  public void failedOrBrokenResponsesMapToEmpty() {
    Exception cause = new Exception("timeout");
    AppVersionResponse failed = new AppVersionResponseMapper().map(new RequestResponse(500, null, cause));
    assertEquals(new AppVersionResponse(500, Collections.emptyList()), failed);
    assertEquals(Arrays.asList(500, null, cause.toString()), events.get(0));

    // An unparseable body keeps its status (200) but yields an empty list, just like a failed
    // request.
    AppVersionResponse broken = new AppVersionResponseMapper().map(new RequestResponse(200, "not json", null));
    assertEquals(new AppVersionResponse(200, Collections.emptyList()), broken);
    assertEquals(Arrays.asList(200, broken.toString(), null), events.get(1));
    assertEquals(2, events.size());
  }
}
