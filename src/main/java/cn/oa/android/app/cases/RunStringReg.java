/*
 * Evaluates an arithmetic formula by recursive descent. sum handles + and -, product handles * and
 * /, and factor reads a number, a bracketed sum or a unary minus. All three advance the shared
 * position pos, and every intermediate value stays a decimal string passed to ProgramService.
 */
package cn.oa.android.app.cases;

/**
 * 计算表单公式：数字、+ - * / 和括号，用 ProgramService 做精确运算
 */
public class RunStringReg {
	private final String exp;
	private int pos;

	private RunStringReg(String exp) {
		// Spaces are removed first, so "1 + 2" parses as "1+2".
		this.exp = exp.replace(" ", "");
	}

	/**
	 * 例如 "(2+3)*1.5" 得 "7.5"；无法计算的公式得 ""。
	 */
	public static String cacComplex(String exp) {
		try {
			RunStringReg reg = new RunStringReg(exp);
			String result = reg.sum();
			// The whole input must be consumed: "2+3)" leaves ")" unread and gives "".
			return reg.pos == reg.exp.length() ? result : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	private String sum() {
		String result = product();
		while (pos < exp.length() && (exp.charAt(pos) == '+' || exp.charAt(pos) == '-')) {
			char op = exp.charAt(pos++);
			String right = product();
			// Left-associative: "8-3-2" is (8-3)-2, which is 3.
			result = op == '+' ? ProgramService.add(result, right) : ProgramService.sub(result, right);
		}
		return result;
	}

	private String product() {
		String result = factor();
		while (pos < exp.length() && (exp.charAt(pos) == '*' || exp.charAt(pos) == '/')) {
			char op = exp.charAt(pos++);
			String right = factor();
			result = op == '*' ? ProgramService.mul(result, right) : ProgramService.div(result, right);
		}
		return result;
	}

	private String factor() {
		char c = exp.charAt(pos);
		if (c == '(') {
			pos++;
			String result = sum();
			if (exp.charAt(pos++) != ')') {
				throw new IllegalArgumentException(exp);
			}
			return result;
		}
		if (c == '-') {
			pos++;
			// A unary minus is computed as 0 minus the following factor, so "-(2+1)" is 0-3.
			return ProgramService.sub("0", factor());
		}
		int start = pos;
		while (pos < exp.length() && (Character.isDigit(exp.charAt(pos)) || exp.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException(exp);
		}
		// The number text is passed on unchanged, for example "1.5".
		return exp.substring(start, pos);
	}
}
