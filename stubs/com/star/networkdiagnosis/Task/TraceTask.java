// Stand-in for the network-diagnosis library's TraceTask (reflected by ThirdDiagnose): a real DNS and TCP check.
package com.star.networkdiagnosis.Task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.star.networkdiagnosis.LDNetDiagnoService.LDNetDiagnoListener;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TraceTask {
  static final int TIMEOUT_MS = 3000;
  static final int MAX_ADDRESSES = 2;
  private final String domain;
  private final LDNetDiagnoListener listener;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final StringBuilder report = new StringBuilder();

  public TraceTask(Context context, String domain, LDNetDiagnoListener listener) {
    this.domain = domain;
    this.listener = listener;
  }

  /** Runs the check on its own thread; the listener is called on the main thread. */
  public void doTask() {
    new Thread(this::run, "TraceTask").start();
  }

  private void run() {
    line("Diagnosing: " + domain);
    String host = domain == null ? "" : domain.trim();
    int port = 443;
    if (host.contains("://")) {
      try {
        URI uri = URI.create(host);
        port = uri.getPort() > 0 ? uri.getPort() : "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443;
        host = uri.getHost() == null ? "" : uri.getHost();
      } catch (IllegalArgumentException e) {
        host = "";
      }
    } else if (host.matches("[^:]+:\\d+")) {
      port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
      host = host.substring(0, host.indexOf(':'));
    }
    int reached = 0;
    InetAddress[] addresses = lookUp(host);
    if (addresses != null) {
      for (InetAddress address : Arrays.copyOf(addresses, Math.min(addresses.length, MAX_ADDRESSES))) {
        reached += connect(address, port) ? 1 : 0;
      }
    }
    String result = addresses == null ? "DNS failed" : reached > 0 ? "reachable" : "not reachable";
    line("Result: " + host + ":" + port + " " + result);
    String whole = report.toString();
    main.post(() -> listener.OnNetDiagnoFinished(whole));
  }

  private InetAddress[] lookUp(String host) {
    if (host.isEmpty()) {
      line("DNS: no host to look up");
      return null;
    }
    ExecutorService dns = Executors.newSingleThreadExecutor();
    long start = System.nanoTime();
    try {
      Future<InetAddress[]> lookup = dns.submit(() -> InetAddress.getAllByName(host));
      InetAddress[] found = lookup.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
      List<String> ips = new ArrayList<>();
      for (InetAddress address : found) {
        ips.add(address.getHostAddress());
      }
      line("DNS: " + host + " -> " + String.join(", ", ips) + " (" + ms(start) + " ms)");
      return found;
    } catch (TimeoutException e) {
      line("DNS: " + host + " timed out after " + TIMEOUT_MS + " ms");
    } catch (Exception e) {
      Throwable cause = e.getCause() == null ? e : e.getCause();
      line("DNS: " + host + " failed: " + cause);
    } finally {
      dns.shutdownNow();
    }
    return null;
  }

  private boolean connect(InetAddress address, int port) {
    long start = System.nanoTime();
    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
      line("TCP: " + address.getHostAddress() + ":" + port + " connected (" + ms(start) + " ms)");
      return true;
    } catch (Exception e) {
      line("TCP: " + address.getHostAddress() + ":" + port + " failed after " + ms(start) + " ms: " + e);
      return false;
    }
  }

  private void line(String text) {
    report.append(report.length() == 0 ? "" : "\n").append(text);
    main.post(() -> listener.OnNetDiagnoUpdated(text));
  }

  private static long ms(long start) {
    return (System.nanoTime() - start) / 1_000_000;
  }
}
