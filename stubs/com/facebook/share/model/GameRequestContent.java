package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's game request content (outside SDK). Nothing here sends the
 * request, so the builder keeps none of what it is given.
 */
public class GameRequestContent {
    public enum Filters { APP_USERS, APP_NON_USERS }

    public enum ActionType { SEND }

    public static class Builder {
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setFilters(Filters filters) {
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            return this;
        }

        public Builder setObjectId(String objectId) {
            return this;
        }

        public Builder setData(String data) {
            return this;
        }

        public Builder setRecipients(java.util.List<String> recipients) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
