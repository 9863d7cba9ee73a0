package unnamed;

/** Receives the respondent MainActivity gets back from the "smRespondent" result (request code 1). */
public interface RespondentListener {
    void onRespondent(String respondent);
}
