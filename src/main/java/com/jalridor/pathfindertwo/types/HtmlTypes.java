/*
 * Literal HTML tag strings, as opening and closing pairs for the document, head, body, bold,
 * italic and first-level heading, plus a self-closing line break, for concatenating around text.
 */
package com.jalridor.pathfindertwo.types;

/**
 * All the types for the html views
 */
public class HtmlTypes {
    public static final String HTML_OPEN = "<html>";
    public static final String HTML_CLOSE = "</html>";
    public static final String BODY_OPEN = "<body>";
    public static final String BODY_CLOSE = "</body>";
    public static final String HTML_BOLD = "<b>";
    public static final String HTML_BOLD_CLOSE = "</b>";
    public static final String HTML_BR = "<br/>";
    public static final String ITALIC = "<i>";
    public static final String ITALIC_CLOSE = "</i>";
    public static final String HEAD_OPEN = "<head>";
    public static final String HEAD_CLOSE = "</head>";
    public static final String HEADER_ONE = "<h1>";
    public static final String HEADER_ONE_CLOSE = "</h1>";
}
