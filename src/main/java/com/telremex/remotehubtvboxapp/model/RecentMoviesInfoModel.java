/*
 * JavaBean for one recently added movie or series: private fields, each behind a plain getter and
 * setter pair, with no validation or other logic. Every String field starts null and the two int
 * fields start at 0, so an unset seasons or num reads as 0 rather than as missing. Callers fill an
 * instance field by field through the setters and read it back through the getters. Nothing in the
 * class ties the fields together, so a movie and a series share one shape and the reader decides
 * which fields apply.
 */
package com.telremex.remotehubtvboxapp.model;

/** A "recently added" movie or series info row; type is "movies", "movie" or "series". */
public class RecentMoviesInfoModel {
    private String name;
    private String streamID;
    private String description;
    private String genre;
    private String categoryID;
    /**
     * Kept as text exactly as received; no date parsing happens here, so any format the source
     * sends passes through unchanged.
     */
    private String releaseDate;
    /**
     * Text rather than a number, so a value such as "7.5" must be parsed by whoever sorts or
     * compares ratings.
     */
    private String rating;
    private String duration;
    private String containerExtension;
    /**
     * setType accepts any string, so only readers can enforce the three expected values; an
     * unknown value or null is stored as given.
     */
    private String type;
    private String videoQualityName;
    private String audioQualityName;
    private String url;
    private String cover;
    private String youtubeTrailer;
    /**
     * Plain text like the other date-like fields; ordering items by it needs the reader to parse
     * or compare the strings itself.
     */
    private String lastModified;
    /**
     * Primitive int, so a movie, or a series whose count was never set, reports 0 seasons, and 0
     * cannot be told apart from "unknown".
     */
    private int seasons;
    /**
     * Also a primitive that defaults to 0. Unlike the String fields it can never be null, so
     * callers need no null check before using it.
     */
    private int num;
    // filled by the import, not stored
    private String director;
    private String backdropPath;
    private String cast;
    private String tmdbID;
    private String adult;
    /**
     * Separate from duration; the two setters never touch each other's field, so a series can
     * carry episodeRuntime while duration stays null.
     */
    private String episodeRuntime;

    /**
     * Each accessor pair reads or replaces exactly one field; the setters store whatever they are
     * given, null included, and the getters return it as is.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStreamID() { return streamID; }
    public void setStreamID(String streamID) { this.streamID = streamID; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getCategoryID() { return categoryID; }
    public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
    public String getReleaseDate() { return releaseDate; }
    public void setReleaseDate(String releaseDate) { this.releaseDate = releaseDate; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getContainerExtension() { return containerExtension; }
    public void setContainerExtension(String containerExtension) { this.containerExtension = containerExtension; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getVideoQualityName() { return videoQualityName; }
    public void setVideoQualityName(String videoQualityName) { this.videoQualityName = videoQualityName; }
    public String getAudioQualityName() { return audioQualityName; }
    public void setAudioQualityName(String audioQualityName) { this.audioQualityName = audioQualityName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getYoutubeTrailer() { return youtubeTrailer; }
    public void setYoutubeTrailer(String youtubeTrailer) { this.youtubeTrailer = youtubeTrailer; }
    public String getLastModified() { return lastModified; }
    public void setLastModified(String lastModified) { this.lastModified = lastModified; }
    /**
     * Returns 0 when setSeasons was never called, because of the primitive default.
     */
    public int getSeasons() { return seasons; }
    public void setSeasons(int seasons) { this.seasons = seasons; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public String getBackdropPath() { return backdropPath; }
    public void setBackdropPath(String backdropPath) { this.backdropPath = backdropPath; }
    public String getCast() { return cast; }
    public void setCast(String cast) { this.cast = cast; }
    public String getTmdbID() { return tmdbID; }
    public void setTmdbID(String tmdbID) { this.tmdbID = tmdbID; }
    public String getAdult() { return adult; }
    public void setAdult(String adult) { this.adult = adult; }
    public String getEpisodeRuntime() { return episodeRuntime; }
    public void setEpisodeRuntime(String episodeRuntime) { this.episodeRuntime = episodeRuntime; }
}
