package app.annotation

/** Marks an activity that is a page of its own (a screen the reader navigates to). */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageMarker
