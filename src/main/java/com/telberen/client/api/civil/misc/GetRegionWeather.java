/*
 * Fetches day-by-day weather for a region as a civil API call. build sends the Gson JSON of data
 * under "civil.misc.GetRegionWeather" through buildCivilApi. The Response built by createResponse
 * maps the reply's weathers array into a list of WeathersElement. Each element holds day and night
 * readings as strings, plus an Index of six title and desc pairs.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetRegionWeather extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.misc.GetRegionWeather", new Gson().toJson(data));
    }
    public static class RequestData {
        public String region;
        public String startDate;
        /**
         * days is a primitive, so Gson always sends it, as 0 when unset, while null strings are
         * left out. For example, setting only region to "a" serializes to {"region":"a","days":0}.
         */
        public int days;
    }
    public static class ResponseData {
        public static class WeathersElement {
            /**
             * Each of the six sub-objects is created up front, so a reply that lacks one of these
             * keys leaves an object with null title and desc rather than a null reference.
             */
            public static class Index {
                public static class Clothes {
                    public String title;
                    public String desc;
                }
                public Clothes clothes = new Clothes();
                public static class Aqi {
                    public String title;
                    public String desc;
                }
                public Aqi aqi = new Aqi();
                public static class Travel {
                    public String title;
                    public String desc;
                }
                public Travel travel = new Travel();
                public static class Wash_car {
                    public String title;
                    public String desc;
                }
                /**
                 * Gson matches JSON keys to field names as written, so wash_car and the snake_case
                 * fields below must keep their exact spelling for the reply to fill them.
                 */
                public Wash_car wash_car = new Wash_car();
                public static class Uv {
                    public String title;
                    public String desc;
                }
                public Uv uv = new Uv();
                public static class Cold {
                    public String title;
                    public String desc;
                }
                public Cold cold = new Cold();
            }
            public String date;
            public Index index = new Index();
            /**
             * Every reading, including codes, temperatures and wind power, is typed as String, so
             * callers must parse any value they use as a number.
             */
            public String night_weather_code;
            public String night_wind_power;
            public String night_air_temperature;
            public String night_wind_direction;
            public String day_weather;
            public String day_air_temperature;
            public String day_weather_pic;
            public String night_weather;
            public String day_wind_direction;
            public String day_wind_power;
            public String day_weather_code;
            public String night_weather_pic;
            public String quality;
        }
        /**
         * A reply without a weathers key leaves this list empty, because Gson keeps the value set
         * by the initializer.
         */
        public List<WeathersElement> weathers = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
