/*
 * Reads guide tour data from the greenDAO session: tours, their stops ordered by rank, stop
 * points, stop images, media tracks and the media items on each track. The constructor takes each
 * DAO from one DaoSession, so all queries share that session. Each read method builds a fresh
 * QueryBuilder per call, and the class holds no other state. The three stop lookups catch
 * SQLiteException, report it to Crashlytics and return an empty list or null. The other methods
 * let database errors reach the caller.
 */
package com.sydato.android.app.activity.tour;

import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideTour;
import com.sydato.android.guide.GuideTourDao;
import com.sydato.android.guide.GuideTourMedia;
import com.sydato.android.guide.GuideTourMediaDao;
import com.sydato.android.guide.GuideTourMediaTrack;
import com.sydato.android.guide.GuideTourMediaTrackDao;
import com.sydato.android.guide.GuideTourStop;
import com.sydato.android.guide.GuideTourStopDao;
import com.sydato.android.guide.GuideTourStopImage;
import com.sydato.android.guide.GuideTourStopImageDao;
import com.sydato.android.guide.GuideTourStopPoint;
import com.sydato.android.guide.GuideTourStopPointDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TourPersistence {

    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopImageDao guideTourStopImageDao;

    public TourPersistence(DaoSession daoSession) {
        guideTourDao = daoSession.getGuideTourDao();
        guideTourStopDao = daoSession.getGuideTourStopDao();
        guideTourStopPointDao = daoSession.getGuideTourStopPointDao();
        guideTourMediaDao = daoSession.getGuideTourMediaDao();
        guideTourMediaTrackDao = daoSession.getGuideTourMediaTrackDao();
        guideTourStopImageDao = daoSession.getGuideTourStopImageDao();
    }

    /**
     * Returns the ids of tours belonging to the guide. Because of limit(1) the list holds at most
     * one id, and it is empty when the guide has no tour.
     */
    public List<Long> getTourIds(long guideId) {
        List<GuideTour> tours = guideTourDao
                .queryBuilder()
                .where(GuideTourDao.Properties.GuideId.eq(guideId))
                .limit(1)
                .list();
        List<Long> tourIds = new ArrayList<>();
        for (GuideTour tour : tours) {
            tourIds.add(tour.getId());
        }
        return tourIds;
    }

    /**
     * unique() yields null when no tour has this id.
     */
    public GuideTour getGuideTour(long tourId) {
        return guideTourDao.queryBuilder()
                .where(GuideTourDao.Properties.Id.eq(tourId))
                .unique();
    }

    /**
     * Loads every tour row, in no explicit order.
     */
    public List<GuideTour> getGuideTours() {
        return guideTourDao.queryBuilder().list();
    }

    /**
     * Stops come back sorted by ascending rank. A database error is logged and turns into an
     * immutable empty list, so callers must not add to the result.
     */
    public List<GuideTourStop> getTourStops(long tourId) {
        try {
            return guideTourStopDao.queryBuilder()
                    .where(GuideTourStopDao.Properties.TourId.eq(tourId))
                    .orderAsc(GuideTourStopDao.Properties.Rank)
                    .list();
        } catch (SQLiteException exception) {
            Crashlytics.logException(exception);

            return Collections.emptyList();
        }
    }

    /**
     * Both conditions are ANDed, so this finds the tour's stop whose rank equals the given float
     * exactly. For example, rank 2.0 matches a stored 2.0 but not 2.5. No match, or a database
     * error, gives null.
     */
    public GuideTourStop getTourStopByRank(long tourId, float rank) {
        try {
            List<GuideTourStop> tourStops = guideTourStopDao.queryBuilder()
                    .where(GuideTourStopDao.Properties.TourId.eq(tourId),
                            GuideTourStopDao.Properties.Rank.eq(rank))
                    .orderAsc(GuideTourStopDao.Properties.Rank)
                    .limit(1)
                    .list();

            return tourStops.isEmpty() ? null : tourStops.get(0);

        } catch (SQLiteException exception) {
            Crashlytics.logException(exception);

            return null;
        }
    }

    /**
     * Returns null when the id is unknown or when the query raises a SQLiteException.
     */
    public GuideTourStop getTourStop(long tourStopId) {
        try {
            return guideTourStopDao.queryBuilder()
                    .where(GuideTourStopDao.Properties.Id.eq(tourStopId))
                    .unique();

        } catch (SQLiteException exception) {
            Crashlytics.logException(exception);

            return null;
        }
    }

    /**
     * Points of one stop, ordered by ascending rank.
     */
    public List<GuideTourStopPoint> getTourStopPoints(long tourStopId) {
        return guideTourStopPointDao.queryBuilder()
                .where(GuideTourStopPointDao.Properties.StopId.eq(tourStopId))
                .orderAsc(GuideTourStopPointDao.Properties.Rank)
                .list();
    }

    /**
     * Tracks of a tour in ascending id order. The first of them is the track getTourMediaByTour
     * picks.
     */
    public List<GuideTourMediaTrack> getTourMediaTracks(long tourId) {
        return guideTourMediaTrackDao.queryBuilder()
                .where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId))
                .orderAsc(GuideTourMediaTrackDao.Properties.Id)
                .list();
    }

    /**
     * Returns all media rows of the given track, in no explicit order.
     */
    public List<GuideTourMedia> getTourMedia(long tourId, long mediaTrackId) {
        return guideTourMediaDao.queryBuilder()
                .where(GuideTourMediaDao.Properties.TrackId.eq(mediaTrackId))
                .list();
    }

    /**
     * Finds one media item for a stop in two queries. First it takes the track row whose own id
     * equals tourId. Then it takes the lowest-id media on that track for this stop that has a
     * matching en-route flag and no positive stop point. Returns null when no track or no media
     * matches.
     */
    public GuideTourMedia getTourMediaByTrack(long tourId, long tourStopId, boolean enroute) {
        List<GuideTourMediaTrack> tracks = guideTourMediaTrackDao.queryBuilder()
                .where(GuideTourMediaTrackDao.Properties.Id.eq(tourId))
                .orderAsc(GuideTourMediaTrackDao.Properties.Id)
                .limit(1)
                .list();
        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {
            long trackId = track.getId();

            QueryBuilder<GuideTourMedia> queryBuilder =
                    guideTourMediaDao.queryBuilder();

            try {
                // Groups the two stop point tests with OR, so media with a null TourStopPointId or
                // a value of 0 or below both pass. The empty array is the varargs tail for further
                // OR conditions.
                WhereCondition isNull = queryBuilder.or(
                        GuideTourMediaDao.Properties.TourStopPointId.isNull(),
                        GuideTourMediaDao.Properties.TourStopPointId.le(0), new WhereCondition[0]);

                // where() ANDs all four conditions. Ordering by id with limit(1) makes the result
                // the matching media row with the lowest id.
                List<GuideTourMedia> medias = queryBuilder
                        .where(GuideTourMediaDao.Properties.TrackId.eq(trackId),
                                GuideTourMediaDao.Properties.TourStopId.eq(tourStopId),
                                GuideTourMediaDao.Properties.PlaysEnroute.eq(enroute),
                                isNull)
                        .orderAsc(GuideTourMediaDao.Properties.Id)
                        .limit(1)
                        .list();

                return medias.isEmpty() ? null : medias.get(0);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from building the query is logged and printed, and
                // the method then falls through to return null.
                Crashlytics.logException(e);

                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Same media lookup as getTourMediaByTrack, except the track is chosen by its TourId column,
     * taking the tour's track with the lowest id.
     */
    public GuideTourMedia getTourMediaByTour(long tourId, long tourStopId, boolean enroute) {
        List<GuideTourMediaTrack> tracks = guideTourMediaTrackDao.queryBuilder()
                .where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId))
                .orderAsc(GuideTourMediaTrackDao.Properties.Id)
                .limit(1)
                .list();
        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {
            long trackId = track.getId();

            QueryBuilder<GuideTourMedia> queryBuilder =
                    guideTourMediaDao.queryBuilder();

            try {
                WhereCondition isNull = queryBuilder.or(
                        GuideTourMediaDao.Properties.TourStopPointId.isNull(),
                        GuideTourMediaDao.Properties.TourStopPointId.le(0), new WhereCondition[0]);

                List<GuideTourMedia> medias = queryBuilder
                        .where(GuideTourMediaDao.Properties.TrackId.eq(trackId),
                                GuideTourMediaDao.Properties.TourStopId.eq(tourStopId),
                                GuideTourMediaDao.Properties.PlaysEnroute.eq(enroute),
                                isNull)
                        .orderAsc(GuideTourMediaDao.Properties.Id)
                        .limit(1)
                        .list();

                return medias.isEmpty() ? null : medias.get(0);

            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);

                e.printStackTrace();
            }
        }

        return null;
    }

    public List<GuideTourStopImage> getTourStopImages(long tourStopId) {
        return guideTourStopImageDao.queryBuilder()
                .where(GuideTourStopImageDao.Properties.StopId.eq(tourStopId))
                .orderAsc(GuideTourStopImageDao.Properties.Rank)
                .list();
    }

    /**
     * Counts the stop's image rows with a SQL count, without loading them.
     */
    public long getTourStopImagesCount(long tourStopId) {
        return guideTourStopImageDao.queryBuilder()
                .where(GuideTourStopImageDao.Properties.StopId.eq(tourStopId))
                .orderAsc(GuideTourStopImageDao.Properties.Rank)
                .count();
    }
}
