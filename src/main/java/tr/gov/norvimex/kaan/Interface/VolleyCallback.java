package tr.gov.norvimex.kaan.Interface;

/**
 * The answer of one service call. onSuccess gets the answer's text; on an error answer or a
 * failed connection it gets the error body or an empty text, so each caller's own error branch
 * runs.
 */
public interface VolleyCallback {

    void onSuccess(String result);

    void onProgressStatus(int status);
}
