/*
 * Rewrites an int's decimal text into characters from a consecutive Private Use Area block
 * starting at U+EBA0: digits 0 to 9 map to U+EBA0 to U+EBA9, and the minus sign maps to U+EBAA.
 */
package stats;

public abstract class PrivateGlyphs {
    public static String toPrivateGlyphs(int n) {
        StringBuilder sb = new StringBuilder(String.valueOf(n));
        for(int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            // String.valueOf of an int yields only digits and a leading minus, so every character
            // is replaced; -12 becomes U+EBAA U+EBA1 U+EBA2.
            switch(c) {
                case '0':
                    sb.setCharAt(i, (char)60320); break;
                case '1':
                    sb.setCharAt(i, (char)60321); break;
                case '2':
                    sb.setCharAt(i, (char)60322); break;
                case '3':
                    sb.setCharAt(i, (char)60323); break;
                case '4':
                    sb.setCharAt(i, (char)60324); break;
                case '5':
                    sb.setCharAt(i, (char)60325); break;
                case '6':
                    sb.setCharAt(i, (char)60326); break;
                case '7':
                    sb.setCharAt(i, (char)60327); break;
                case '8':
                    sb.setCharAt(i, (char)60328); break;
                case '9':
                    sb.setCharAt(i, (char)60329); break;
                case '-':
                    sb.setCharAt(i, (char)60330); break;
            }
        }
        return sb.toString();
    }
}
