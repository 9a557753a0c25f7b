// Stand-in for the host framework: the unchecked exceptions a bank plug-in raises.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static EBServiceException payFailException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static class EBServiceException extends RuntimeException {
        public EBServiceException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
