// Stand-in for the host framework: a detail's structured JSON and its receipt number by the plug-in's "default" numbering rule.
package kd.ebg.aqap.common.framework.match;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.egf.common.context.EBContext;

import org.jdom2.Element;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    /**
     * The numbering fields in the order their values make up a receipt number.
     */
    private static final List<String> NUMBERING_FIELDS = Arrays.asList("accNo", "oppAccNo", "transDate", "Amount", "cdFlag", "serialNo");

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    public String getDetailJsonWithStructuredData(Element row) {
        JsonObject json = new JsonObject();
        row.getChildren().forEach(child -> json.addProperty(child.getName(), child.getText()));
        return json.toString();
    }

    /**
     * Joins with "_" the values of the detail fields the rule maps each numbering field to; a field
     * the detail lacks, such as the rule's "e", adds nothing.
     */
    public String getReceiptNo(String accNo, String transDate, String json) {
        Map<String, String> rule = EBContext.getContext().getMetaData().getDetailNoRule().get("default");
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        fields.addProperty(rule.get("accNo"), accNo);
        fields.addProperty(rule.get("transDate"), transDate);
        return NUMBERING_FIELDS.stream().map(rule::get).filter(fields::has)
                .map(field -> fields.get(field).getAsString()).collect(Collectors.joining("_"));
    }
}
