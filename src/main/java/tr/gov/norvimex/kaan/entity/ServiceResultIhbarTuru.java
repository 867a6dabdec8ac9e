/*
 * Wraps a reply: a success flag, a list of IhbarTuruResponse entries, a message and a fault code.
 */
package tr.gov.norvimex.kaan.entity;

import java.util.List;

public class ServiceResultIhbarTuru {
    /**
     * Reached through isSuccess and setSuccess; false when never set.
     */
    private boolean IsSuccess;
    /**
     * Null until set, whatever the flag says.
     */
    private List<IhbarTuruResponse> Result;
    private String Message;
    /**
     * An Integer, so it can be null when no code is given, unlike the boolean flag.
     */
    private Integer FaultCode;

    public Integer getFaultCode() {
        return FaultCode;
    }

    public String getMessage() {
        return Message;
    }

    public List<IhbarTuruResponse> getResult() {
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

    public void setResult(List<IhbarTuruResponse> result) {
        Result = result;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

}
