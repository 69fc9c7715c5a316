package app.netdiag;

import java.util.List;

/**
 * Receives a network diagnosis: each step's text while it runs, then the whole log with its lines
 * once it has finished.
 */
public interface NetDiagCallback {
    void onDiagnosisFinished(String log, List<String> netTexts);

    void onDiagnosisUpdated(String log);
}
