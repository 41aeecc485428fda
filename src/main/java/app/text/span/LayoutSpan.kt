package app.text.span

/** A span that changes how the text is laid out; HtmlTextView lays its text out again when one changes. */
interface LayoutSpan
