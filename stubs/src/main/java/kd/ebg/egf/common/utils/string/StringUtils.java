// Stand-in for the host framework: string helpers, handed on to commons-lang3.
package kd.ebg.egf.common.utils.string;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
