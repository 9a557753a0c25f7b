// Stand-in for the host framework: the exchange every service base shares (configFactory, pack, send, parse).
package kd.ebg.aqap.business;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractBankImpl<Q, R> implements IBankService {
    public void configFactory(ConnectionFactory factory) {
        factory.setHost(RequestContextUtils.getBankParameterValue("ip"), RequestContextUtils.getBankParameterValue("port"));
    }

    public abstract String pack(Q request);

    public abstract R parse(Q request, String responseStr);

    public R doBiz(Q request) {
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(pack(request)));
    }
}
