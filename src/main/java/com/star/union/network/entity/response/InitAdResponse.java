/*
 * Describes an ad setup response: a platform app id and key, plus a list of Slot entries. Each
 * Slot names an ad type and position, two slot ids, and a reward amount and name. The outer
 * accessors use names that differ from the fields they touch: getSlots and setSlots act on
 * ad_data, and the plat_form accessors act on platform_app_id and platform_app_key.
 */
package com.star.union.network.entity.response;

import java.util.List;

public class InitAdResponse {

    private String platform_app_id;
    private String platform_app_key;
    /**
     * It has no initializer, so getSlots returns null until a list is set.
     */
    private List<Slot> ad_data;

    public String getPlat_form_appId() {
        return platform_app_id;
    }

    public void setPlat_form_appId(String plat_form_appId) {
        this.platform_app_id = plat_form_appId;
    }

    public String getPlat_form_appKey() {
        return platform_app_key;
    }

    public void setPlat_form_appKey(String plat_form_appKey) {
        this.platform_app_key = plat_form_appKey;
    }

    public List<Slot> getSlots() {
        return ad_data;
    }

    public void setSlots(List<Slot> slots) {
        this.ad_data = slots;
    }

    /**
     * A static nested class, so a Slot can be created without an enclosing InitAdResponse; every
     * field, including the reward amount, is a String.
     */
    public static class Slot {
        private String ad_type;
        private String ad_position ;
        private String ad_pango_lin_slot_id;
        private String ad_games_slot_id;
        /**
         * Kept as text, so callers that need a number must parse it themselves.
         */
        private String ad_reward_amount;
        private String ad_reward_name;


        public String getAd_type() {
            return ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getAd_position() {
            return ad_position;
        }

        public void setAd_position(String ad_position) {
            this.ad_position = ad_position;
        }

        public String getAd_pango_lin_slot_id() {
            return ad_pango_lin_slot_id;
        }

        public void setAd_pango_lin_slot_id(String ad_pango_lin_slot_id) {
            this.ad_pango_lin_slot_id = ad_pango_lin_slot_id;
        }

        public String getAd_games_slot_id() {
            return ad_games_slot_id;
        }

        public void setAd_games_slot_id(String ad_games_slot_id) {
            this.ad_games_slot_id = ad_games_slot_id;
        }

        public String getAd_reward_amount() {
            return ad_reward_amount;
        }

        public void setAd_reward_amount(String ad_reward_amount) {
            this.ad_reward_amount = ad_reward_amount;
        }

        public String getAd_reward_name() {
            return ad_reward_name;
        }

        public void setAd_reward_name(String ad_reward_name) {
            this.ad_reward_name = ad_reward_name;
        }

        @Override
        public String toString() {
            // Builds a one-line dump of all six fields, in the form Slot{ad_type='x',
            // ad_position='y', ...}.
            return "Slot{" +
                    "ad_type='" + ad_type + '\'' +
                    ", ad_position='" + ad_position + '\'' +
                    ", ad_pango_lin_slot_id='" + ad_pango_lin_slot_id + '\'' +
                    ", ad_games_slot_id='" + ad_games_slot_id + '\'' +
                    ", ad_reward_amount='" + ad_reward_amount + '\'' +
                    ", ad_reward_name=" + ad_reward_name +
                    '}';
        }
    }


}
