/*
 * Stand-in for org.scilab.forge.jlatexmath.core.TeXFormula of the Android jlatexmath port (not
 * served). It parses nothing: a formula is its source text, and two formulas are equal when their
 * texts are equal once whitespace is removed.
 */
package org.scilab.forge.jlatexmath.core;

public class TeXFormula {

    private final String mText;

    private TeXFormula(String text) {
        mText = text == null ? "" : text;
    }

    /** The real port keeps whatever part of the text parses; all of it is kept here. */
    public static TeXFormula getPartialTeXFormula(String text) {
        return new TeXFormula(text);
    }

    private String getNormalisedText() {
        return mText.replaceAll("\\s+", "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TeXFormula)) return false;
        return getNormalisedText().equals(((TeXFormula) o).getNormalisedText());
    }

    @Override
    public int hashCode() {
        return getNormalisedText().hashCode();
    }

    /** Builds the icon of this formula (created as formula.new TeXIconBuilder()). */
    public class TeXIconBuilder extends TeXIcon.TeXIconBuilder {
        public TeXIconBuilder() {
            super(mText);
        }
    }
}
