// Stand-in for the host framework: logging, handed on to slf4j.
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger {
    private final Logger logger;

    private EBGLogger(Class<?> type) {
        this.logger = LoggerFactory.getLogger(type);
    }

    public static EBGLogger getInstance() {
        return new EBGLogger(EBGLogger.class);
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(type);
    }

    public void info(String message, Object... args) {
        logger.info(message, args);
    }
}
