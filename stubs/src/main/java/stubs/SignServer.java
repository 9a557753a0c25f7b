// Replacement of the signing server: signs the posted text (in the sign charset) with SHA256withRSA and answers <sign>Base64</sign>.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

import org.apache.commons.codec.binary.Base64;

public class SignServer implements HttpHandler {
    private final PrivateKey privateKey;

    public SignServer(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String text = new String(Main.readBody(exchange), Main.SIGN_CHARSET);
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(privateKey);
            signer.update(text.getBytes(Main.SIGN_CHARSET));
            Main.reply(exchange, "<sign>" + Base64.encodeBase64String(signer.sign()) + "</sign>", Main.SIGN_CHARSET);
        } catch (GeneralSecurityException e) {
            Main.reply(exchange, "<error>" + e + "</error>", Main.SIGN_CHARSET);
        }
    }
}
