package lib.spotlight.guide.shape

/** The round hole of a spotlight, [radius] pixels wide. */
class CircleShape(val radius: Float)
