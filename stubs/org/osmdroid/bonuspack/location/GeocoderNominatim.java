// Stand-in for OSMBonusPack's GeocoderNominatim, which no registry reachable here serves: instead of
// asking a Nominatim server, it looks the address up in the small gazetteer beside it (gazetteer.txt).
package org.osmdroid.bonuspack.location;

import android.location.Address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocoderNominatim {

    /**
     * The user agent is ignored here; OSMBonusPack sends it with each Nominatim request.
     */
    public GeocoderNominatim(String userAgent) {
    }

    /** Places whose gazetteer name the given address contains, ignoring case; none found: an empty list. */
    public List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> addresses = new ArrayList<>();
        String query = locationName.toLowerCase(Locale.ROOT);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeocoderNominatim.class.getResourceAsStream("gazetteer.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null && addresses.size() < maxResults) {
                String[] place = line.split("\\|");
                if (place.length == 3 && query.contains(place[0].toLowerCase(Locale.ROOT))) {
                    Address address = new Address(Locale.getDefault());
                    address.setAddressLine(0, place[0]);
                    address.setLatitude(Double.parseDouble(place[1]));
                    address.setLongitude(Double.parseDouble(place[2]));
                    addresses.add(address);
                }
            }
        }
        return addresses;
    }
}
