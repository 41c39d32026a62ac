/*
 * The stand-in for Google's map web services (maps.googleapis.com, roads.googleapis.com and
 * www.googleapis.com), answering in the JSON that google-maps-services reads. Places, addresses,
 * Wi-Fi access points and cells come from stubs/maps-places.json; distances, times and routes are
 * computed from the coordinates, along a street grid (east or west, then north or south) at 25 km/h.
 */
package com.torvetor.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MapsStandIn extends Dispatcher {

    /**
     * Every duration is the grid distance at this one fixed speed, whereas Google's Distance
     * Matrix and Directions services take their times from road data.
     */
    private static final double SPEED_METRES_PER_SECOND = 25 / 3.6;
    private static final double GRID = 0.001;

    private final JSONObject mData;

    public MapsStandIn(File data) throws IOException {
        mData = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/maps/api/geocode/json":
                return geocode(url);
            case "/maps/api/place/textsearch/json":
                return textSearch(url.queryParameter("query"));
            case "/maps/api/place/autocomplete/json":
            case "/maps/api/place/queryautocomplete/json":
                return autocomplete(url.queryParameter("input"));
            case "/maps/api/distancematrix/json":
                return distanceMatrix(url.queryParameter("origins"), url.queryParameter("destinations"));
            case "/maps/api/directions/json":
                return directions(url.queryParameter("origin"), url.queryParameter("destination"));
            case "/v1/nearestRoads":
                return nearestRoads(url.queryParameter("points"));
            case "/v1/snapToRoads":
                return nearestRoads(url.queryParameter("path"));
            case "/geolocation/v1/geolocate":
                return geolocate(JSON.parseObject(request.getBody().readUtf8()));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * Reverse geocoding here gives at most one result: the nearest listed place within 50 km, with
     * only locality and country components and the type establishment. Google's reverse geocoding
     * usually gives several results of different types.
     */
    private MockResponse geocode(HttpUrl url) {
        List<JSONObject> places = new ArrayList<>();
        if (url.queryParameter("latlng") != null) {
            JSONObject nearest = nearest(point(url.queryParameter("latlng")));
            if (nearest != null) {
                places.add(nearest);
            }
        } else if (url.queryParameter("address") != null) {
            places = find(url.queryParameter("address"), null);
        } else {
            return status("INVALID_REQUEST", "results", new JSONArray());
        }
        JSONArray results = new JSONArray();
        for (JSONObject place : places) {
            JSONObject result = describe(place);
            JSONArray components = new JSONArray();
            components.add(component(place.getString("city"), "locality"));
            components.add(component(place.getString("country"), "country"));
            result.put("address_components", components);
            result.put("types", new String[]{"establishment"});
            results.add(result);
        }
        return status(results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private MockResponse textSearch(String query) {
        String[] parts = (query == null ? "" : query).split("(?i)[\\s+]+in[\\s+]+", 2);
        JSONArray results = new JSONArray();
        for (JSONObject place : find(parts[0], parts.length > 1 ? parts[1] : null)) {
            results.add(describe(place));
        }
        JSONObject body = statusBody(results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
        body.put("html_attributions", new JSONArray());
        return reply(body);
    }

    private MockResponse autocomplete(String input) {
        JSONArray predictions = new JSONArray();
        for (JSONObject place : find(input, null)) {
            JSONObject prediction = new JSONObject();
            prediction.put("description", formatted(place));
            prediction.put("place_id", place.getString("place_id"));
            prediction.put("types", new String[]{"establishment"});
            // terms and matched_substrings stay empty here, while Google's autocomplete fills them
            // with the parts of the description and the matched spans of the input.
            prediction.put("terms", new JSONArray());
            prediction.put("matched_substrings", new JSONArray());
            predictions.add(prediction);
        }
        return status(predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    private MockResponse distanceMatrix(String origins, String destinations) {
        if (origins == null || destinations == null) {
            return status("INVALID_REQUEST", "rows", new JSONArray());
        }
        JSONArray rows = new JSONArray();
        JSONArray originAddresses = new JSONArray();
        JSONArray destinationAddresses = new JSONArray();
        for (String origin : origins.split("\\|")) {
            LatLng from = locate(origin);
            originAddresses.add(address(from));
            JSONArray elements = new JSONArray();
            for (String destination : destinations.split("\\|")) {
                LatLng to = locate(destination);
                JSONObject element = new JSONObject();
                if (from == null || to == null) {
                    element.put("status", "NOT_FOUND");
                } else {
                    element.put("status", "OK");
                    long metres = Math.round(roadMetres(from, to));
                    element.put("distance", distance(metres));
                    element.put("duration", duration(metres));
                }
                elements.add(element);
            }
            JSONObject row = new JSONObject();
            row.put("elements", elements);
            rows.add(row);
        }
        for (String destination : destinations.split("\\|")) {
            destinationAddresses.add(address(locate(destination)));
        }
        JSONObject body = statusBody("OK", "rows", rows);
        body.put("origin_addresses", originAddresses);
        body.put("destination_addresses", destinationAddresses);
        return reply(body);
    }

    /**
     * The route is an L of 21 points, first along the start's latitude and then along the end's
     * longitude, and its leg has no steps. Google's Directions service follows real roads and
     * lists the steps of each leg.
     */
    private MockResponse directions(String origin, String destination) {
        LatLng from = origin == null ? null : locate(origin);
        LatLng to = destination == null ? null : locate(destination);
        if (from == null || to == null) {
            return status(origin == null || destination == null ? "INVALID_REQUEST" : "NOT_FOUND", "routes", new JSONArray());
        }
        // Along the street grid: first east or west, then north or south.
        List<LatLng> path = new ArrayList<>();
        LatLng corner = new LatLng(from.lat, to.lng);
        for (int i = 0; i <= 10; i++) {
            path.add(new LatLng(from.lat, from.lng + (to.lng - from.lng) * i / 10));
        }
        for (int i = 1; i <= 10; i++) {
            path.add(new LatLng(corner.lat + (to.lat - corner.lat) * i / 10, to.lng));
        }
        long metres = Math.round(roadMetres(from, to));
        JSONObject leg = new JSONObject();
        leg.put("distance", distance(metres));
        leg.put("duration", duration(metres));
        leg.put("start_location", latLng(from));
        leg.put("end_location", latLng(to));
        leg.put("start_address", address(from));
        leg.put("end_address", address(to));
        leg.put("steps", new JSONArray());
        JSONObject bounds = new JSONObject();
        bounds.put("northeast", latLng(new LatLng(Math.max(from.lat, to.lat), Math.max(from.lng, to.lng))));
        bounds.put("southwest", latLng(new LatLng(Math.min(from.lat, to.lat), Math.min(from.lng, to.lng))));
        JSONObject polyline = new JSONObject();
        polyline.put("points", PolylineEncoding.encode(path));
        JSONObject route = new JSONObject();
        route.put("summary", "stand-in streets");
        route.put("bounds", bounds);
        route.put("overview_polyline", polyline);
        route.put("legs", new JSONObject[]{leg});
        route.put("warnings", new JSONArray());
        route.put("waypoint_order", new JSONArray());
        JSONArray routes = new JSONArray();
        routes.add(route);
        return status("OK", "routes", routes);
    }

    /**
     * Each point goes to the nearer of the two grid streets that pass by it; a path is snapped
     * point by point.
     */
    private MockResponse nearestRoads(String points) {
        JSONArray snapped = new JSONArray();
        String[] list = points == null ? new String[0] : points.split("\\|");
        for (int i = 0; i < list.length; i++) {
            LatLng point = point(list[i]);
            double lat = Math.round(point.lat / GRID) * GRID;
            double lng = Math.round(point.lng / GRID) * GRID;
            boolean eastWest = Math.abs(point.lat - lat) < Math.abs(point.lng - lng);
            JSONObject location = new JSONObject();
            location.put("latitude", eastWest ? lat : point.lat);
            location.put("longitude", eastWest ? point.lng : lng);
            JSONObject item = new JSONObject();
            item.put("location", location);
            item.put("originalIndex", i);
            item.put("placeId", eastWest ? "stand-in-street-lat-" + lat : "stand-in-street-lng-" + lng);
            snapped.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("snappedPoints", snapped);
        return reply(body);
    }

    /**
     * The mean place of the known Wi-Fi access points, else of the known cells.
     */
    private MockResponse geolocate(JSONObject payload) {
        List<JSONObject> known = new ArrayList<>();
        // Accuracy is fixed at 30 m for matched Wi-Fi points or 1500 m for matched cells, rather
        // than estimated from the signals. When nothing matches, this gives 404 at once, whereas
        // Google by default falls back to a location from the IP address.
        double accuracy = 30;
        JSONArray wifi = payload.getJSONArray("wifiAccessPoints");
        for (int i = 0; wifi != null && i < wifi.size(); i++) {
            for (JSONObject ap : items("wifi")) {
                if (ap.getString("macAddress").equalsIgnoreCase(wifi.getJSONObject(i).getString("macAddress"))) {
                    known.add(ap);
                }
            }
        }
        JSONArray cells = payload.getJSONArray("cellTowers");
        for (int i = 0; known.isEmpty() && cells != null && i < cells.size(); i++) {
            JSONObject tower = cells.getJSONObject(i);
            for (JSONObject cell : items("cells")) {
                if (cell.getIntValue("cellId") == tower.getIntValue("cellId")
                        && cell.getIntValue("locationAreaCode") == tower.getIntValue("locationAreaCode")
                        && cell.getIntValue("mobileCountryCode") == tower.getIntValue("mobileCountryCode")
                        && cell.getIntValue("mobileNetworkCode") == tower.getIntValue("mobileNetworkCode")) {
                    known.add(cell);
                    accuracy = 1500;
                }
            }
        }
        if (known.isEmpty()) {
            JSONObject reason = new JSONObject();
            reason.put("domain", "geolocation");
            reason.put("reason", "notFound");
            reason.put("message", "Not Found");
            JSONObject error = new JSONObject();
            error.put("code", 404);
            error.put("message", "Not Found");
            error.put("errors", new JSONObject[]{reason});
            JSONObject body = new JSONObject();
            body.put("error", error);
            return reply(body).setResponseCode(404);
        }
        double lat = 0;
        double lng = 0;
        for (JSONObject item : known) {
            lat += item.getDoubleValue("lat") / known.size();
            lng += item.getDoubleValue("lng") / known.size();
        }
        JSONObject body = new JSONObject();
        body.put("location", latLng(new LatLng(lat, lng)));
        body.put("accuracy", accuracy);
        return reply(body);
    }

    /**
     * The places whose name and address hold every word of the text, those in the city first.
     */
    private List<JSONObject> find(String text, final String city) {
        List<JSONObject> found = new ArrayList<>();
        String[] words = (text == null ? "" : text).toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+");
        for (JSONObject place : items("places")) {
            String searched = (formatted(place) + " " + place.getString("city")).toLowerCase(Locale.US);
            boolean all = words.length > 0;
            for (String word : words) {
                all &= searched.contains(word);
            }
            if (all && !(words.length == 1 && words[0].isEmpty())) {
                found.add(place);
            }
        }
        if (city != null) {
            found.sort(Comparator.comparing(place -> !place.getString("city").equalsIgnoreCase(city.trim())));
        }
        return found;
    }

    /**
     * The place nearest to the point, within 50 km.
     */
    private JSONObject nearest(LatLng point) {
        JSONObject nearest = null;
        double best = 50_000;
        for (JSONObject place : items("places")) {
            double metres = metres(point, place(place));
            if (metres < best) {
                best = metres;
                nearest = place;
            }
        }
        return nearest;
    }

    /**
     * "lat,lng", or an address of the data.
     */
    private LatLng locate(String text) {
        if (text.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")) {
            return point(text);
        }
        List<JSONObject> places = find(text, null);
        return places.isEmpty() ? null : place(places.get(0));
    }

    private String address(LatLng point) {
        JSONObject place = point == null ? null : nearest(point);
        return place == null ? "" : formatted(place);
    }

    private List<JSONObject> items(String name) {
        return mData.getJSONArray(name).toJavaList(JSONObject.class);
    }

    private static JSONObject describe(JSONObject place) {
        JSONObject geometry = new JSONObject();
        geometry.put("location", latLng(place(place)));
        geometry.put("location_type", "ROOFTOP");
        JSONObject result = new JSONObject();
        result.put("place_id", place.getString("place_id"));
        result.put("name", place.getString("name"));
        result.put("formatted_address", formatted(place));
        result.put("geometry", geometry);
        return result;
    }

    private static String formatted(JSONObject place) {
        return place.getString("name") + ", " + place.getString("address") + ", " + place.getString("country");
    }

    private static JSONObject component(String name, String type) {
        JSONObject component = new JSONObject();
        component.put("long_name", name);
        component.put("short_name", name);
        component.put("types", new String[]{type, "political"});
        return component;
    }

    private static LatLng place(JSONObject place) {
        return new LatLng(place.getDoubleValue("lat"), place.getDoubleValue("lng"));
    }

    private static LatLng point(String text) {
        String[] parts = text.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    private static JSONObject latLng(LatLng point) {
        JSONObject json = new JSONObject();
        json.put("lat", point.lat);
        json.put("lng", point.lng);
        return json;
    }

    private static JSONObject distance(long metres) {
        JSONObject json = new JSONObject();
        json.put("value", metres);
        json.put("text", String.format(Locale.US, "%.1f km", metres / 1000.0));
        return json;
    }

    private static JSONObject duration(long metres) {
        long seconds = Math.round(metres / SPEED_METRES_PER_SECOND);
        JSONObject json = new JSONObject();
        json.put("value", seconds);
        // Durations of an hour or more stay in minutes here; for example, 5400 seconds gives "90
        // mins", where Google writes hours and minutes. A single minute is "1 mins", where Google
        // writes "1 min".
        json.put("text", Math.max(1, Math.round(seconds / 60.0)) + " mins");
        return json;
    }

    private static double roadMetres(LatLng from, LatLng to) {
        LatLng corner = new LatLng(from.lat, to.lng);
        return metres(from, corner) + metres(corner, to);
    }

    /**
     * The great-circle distance.
     */
    static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(h));
    }

    private static MockResponse status(String status, String name, JSONArray items) {
        return reply(statusBody(status, name, items));
    }

    private static JSONObject statusBody(String status, String name, JSONArray items) {
        JSONObject body = new JSONObject();
        body.put("status", status);
        body.put(name, items);
        return body;
    }

    private static MockResponse reply(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(body.toJSONString());
    }
}
