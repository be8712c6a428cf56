/*
 * Stand-in for the geocoding service behind android.location.Geocoder, which can't be reached
 * here: a Robolectric shadow, named in src/test/resources/robolectric.properties, that answers
 * from the place list places.csv beside it. A query is matched by its ZIP code, else by a city
 * name that it contains; an unknown place gives an empty list.
 */
package geocoder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PlacesGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<String[]> places = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				PlacesGeocoder.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.startsWith("#")) {
					places.add(line.split(","));
				}
			}
		}
		List<String> words = List.of(locationName.split("\\s+"));
		List<String[]> found = new ArrayList<>();
		for (String[] place : places) {
			if (words.contains(place[0])) {
				found.add(place);
			}
		}
		if (found.isEmpty()) {
			String query = " " + locationName.toLowerCase(Locale.US) + " ";
			for (String[] place : places) {
				if (query.contains(" " + place[1].toLowerCase(Locale.US) + " ")) {
					found.add(place);
				}
			}
		}
		List<Address> addresses = new ArrayList<>();
		for (String[] place : found.subList(0, Math.min(maxResults, found.size()))) {
			Address address = new Address(Locale.US);
			address.setPostalCode(place[0]);
			address.setLocality(place[1]);
			address.setAdminArea(place[2]);
			address.setLatitude(Double.parseDouble(place[3]));
			address.setLongitude(Double.parseDouble(place[4]));
			addresses.add(address);
		}
		return addresses;
	}
}
