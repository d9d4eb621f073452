// Stand-in for the capricorn ArcMenu library's expand listener (shipped obfuscated as com.capricorn.g).
package com.capricorn;

public interface g {

    /** Called when the menu opens (true) or closes (false). */
    void a(boolean expanded);
}
