/*
 * Plain mutable holder with a getter and setter for each field; every field is null until set, and
 * nothing here checks that the required ones are set. The QQ and WeChat share types extend it with
 * their own media fields.
 */
package com.branelin.core.info;

import com.IPublic;

/**
 * What the game shares: text, the activity it belongs to, the kind of media and the scene it goes
 * to. The activity type, media type and scene must be set before sharing.
 */
public class BranelinSDKBaseShareData implements IPublic {

    /**
     * getName() gives a lower-case text form ("image", "miniProgram"), which differs from the
     * constant's name() ("Image", "MiniProgram").
     */
    public enum MediaType {
        Image("image"),
        MiniProgram("miniProgram");

        private final String name;

        MediaType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Same pattern as MediaType: getName() gives the lower-case form of each scene ("session",
     * "timeline", "qzone").
     */
    public enum ShareScene {
        Session("session"),
        Timeline("timeline"),
        QZone("qzone");

        private final String name;

        ShareScene(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private String title;
    private String description;
    /**
     * Uses the activity enum of BranelinSDKInviteShareActivityBean, so its value is invite or
     * share.
     */
    private BranelinSDKInviteShareActivityBean.ActivityType activityType;
    private MediaType mediaType;
    private ShareScene shareScene;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BranelinSDKInviteShareActivityBean.ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(BranelinSDKInviteShareActivityBean.ActivityType activityType) {
        this.activityType = activityType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public ShareScene getShareScene() {
        return shareScene;
    }

    public void setShareScene(ShareScene shareScene) {
        this.shareScene = shareScene;
    }

    /**
     * Starts with the runtime class's simple name, so a subclass prints under its own name but
     * lists only these base fields.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", description=" + description
                + ", activityType=" + activityType + ", mediaType=" + mediaType + ", shareScene=" + shareScene + "}";
    }
}
