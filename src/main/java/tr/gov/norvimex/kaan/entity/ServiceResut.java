/*
 * The same envelope as ServiceResultIhbarTuru, but its Result is one KayitIstekRes rather than a
 * list.
 */
package tr.gov.norvimex.kaan.entity;

public class ServiceResut {
    private boolean IsSuccess;
    /**
     * Null until set, whatever the flag says.
     */
    private KayitIstekRes Result;
    private String Message;
    /**
     * An Integer, so null stands for no code.
     */
    private Integer FaultCode;

    public Integer getFaultCode() {
        return FaultCode;
    }

    public String getMessage() {
        return Message;
    }

    public KayitIstekRes getResult() {
        return Result;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setFaultCode(Integer faultCode) {
        FaultCode = faultCode;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setResult(KayitIstekRes result) {
        Result = result;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

}
