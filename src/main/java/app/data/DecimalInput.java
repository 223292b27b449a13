/*
 * Collects typed characters in a shared static buffer, accepting "-" only as the first character
 * and at most one ".".
 */
package app.data;

public class DecimalInput {

    public static String buffer = "";

    public static String appendChar(Character character)
    {
        if(buffer.length() != 0 && character == '-') {return buffer;}
        if(buffer.contains("."))
        {
            if(character == '.')return buffer;
        }
        buffer += character;
        return buffer;
    }
}
