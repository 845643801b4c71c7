// Stand-in for the Alipay integration kit's ResultChecker (billing helper, not rebuilt): reads the plug-in's result string.
package com.alipay;

/**
 * A result looks like resultStatus={9000};memo={...};result={...&success="true"&...}.
 */
public class ResultChecker {

	// Alipay's result status for a completed payment
	static final String STATUS_OK = "9000";

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/** True when the status says the payment completed and the order result says success, without checking the sign. */
	public boolean isPayOkSimple() {
		String result = field("result");
		return STATUS_OK.equals(field("resultStatus")) && result != null
				&& result.contains("success=\"true\"");
	}

	// the text between name={ and its closing brace; the result field runs to the last brace
	private String field(String name) {
		String key = name + "={";
		int start = content.startsWith(key) ? 0 : content.indexOf(";" + key);
		if (start < 0) {
			return null;
		}
		start = content.indexOf(key, start) + key.length();
		int end = "result".equals(name) ? content.lastIndexOf('}') : content.indexOf('}', start);
		return end < start ? null : content.substring(start, end);
	}
}
