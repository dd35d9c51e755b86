// Stand-in for the expandable layout library (com.github.aakira.expandablelayout), which no registry
// serves: a layout whose content can be opened and closed.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    void toggle();
}
