// Replaces the outside library com.github.zentanex.textcounter (no registry serves it): turns the
// counter's current value into the text it shows.
package com.github.zentanex.textcounter;

public interface Formatter {
    String format(String prefix, String suffix, float value);
}
