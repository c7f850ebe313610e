// Stand-in for the network-diagnosis library's listener (loaded by name in ThirdDiagnose): each line, then the report.
package com.star.networkdiagnosis.LDNetDiagnoService;

public interface LDNetDiagnoListener {
  void OnNetDiagnoFinished(String log);

  void OnNetDiagnoUpdated(String log);
}
