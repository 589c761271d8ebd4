package app.format;

import java.util.Calendar;

public abstract class StringFormats {

    /**
     * Fields holding a comma or quote are wrapped in quotes, with each inner quote doubled, so a"b
     * becomes "a""b". A null element throws.
     */
    public static String toCsvLine(String[] strings) {
        StringBuilder sb = new StringBuilder();
        // true if we don't need to add a comma to separate with previous string
        boolean first = true;

        for (String s : strings) {

            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            if (s.contains(",") || s.contains("\"")) { // escaping of fields
                sb.append("\"");
                // "Each occurrence of double quotes is then preceded with
                // another double quote to escape it."
                sb.append(s.replaceAll("(?=\")", "\""));
                sb.append("\"");
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public static String copyrightNotice(int year) {
        String value = "Copyright " + '\u00A9' + " " + year;
        // When year equals the current year, only that year is shown. An earlier year gives
        // "year-current".
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        if (year != currentYear) {
            value += "-";

            if (currentYear > year) {
                value += currentYear;
            }
        }
        return value;
    }

    /**
     * Trims the ends and turns each whitespace run into one space, so "  a \n b " becomes "a b".
     */
    public static String collapseWhitespace(String text) {

        return text.trim().replaceAll("\\s+", " ");
    }
}
