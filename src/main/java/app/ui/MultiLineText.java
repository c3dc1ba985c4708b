package app.ui;

public class MultiLineText
extends ModalContainer
{
	private String[] lines;

	public
	MultiLineText(String text)
	{
		super(null, 0, 0, 0, 0, -1);

		int length = text.length();
		String s = "";
		int nlines = 1;

		// Each '\n', and the end of text after a last unfinished line, appends the characters
		// since the previous newline as a new entry of lines, growing the array by one.
		for (int i = 0; i <= length; i++) {

			if (i == length ? s.length() > 0 : text.charAt(i) == '\n') {
				String[] temp = lines;
				lines = new String[nlines];
				if (temp != null) {
					System.arraycopy(temp, 0, lines, 0, nlines-1);
				}
				lines[nlines-1] = s;
				++nlines;
				s = "";
			}
			else if (i < length) {
				s += text.substring(i, i+1);
			}
		}
	}
}
