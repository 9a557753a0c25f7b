// Stand-in for the host framework: base of a signing call, posted to the settings ip and signPort.
package kd.ebg.aqap.business.sign;

import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractSignImpl {
    public abstract String pack();

    public abstract String parse(String responseStr);

    public abstract String getConnectionURI();

    public abstract Map<String, String> getHttpHeader();

    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(RequestContextUtils.getBankParameterValue("ip"), RequestContextUtils.getBankParameterValue("signPort"));
        return factory;
    }

    public String doBiz() {
        ConnectionFactory factory = getConnectionFactory();
        factory.setUri(getConnectionURI());
        getHttpHeader().forEach(factory::setHttpHeader);
        return parse(factory.send(pack()));
    }
}
