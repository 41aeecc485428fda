/*
 * Mutable pair of a Track and a boolean flag, both public.
 */
package app.data.track.holder;

import org.ElvaNor.arch.api.entity.Track;

public class TrackHolder {
    public boolean flag;
    public Track track;
}
