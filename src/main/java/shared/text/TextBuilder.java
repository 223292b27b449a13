package shared.text;

/**
 * Builds a string by appending parts to a starting text.
 */
public class TextBuilder {

    public final StringBuilder builder;

    public TextBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static TextBuilder create(String start) {
        return new TextBuilder(start);
    }

    /**
     * Returns this so that calls chain. For example, create("harekrishna20").append("101") gives
     * "harekrishna20101".
     */
    public TextBuilder append(String part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
