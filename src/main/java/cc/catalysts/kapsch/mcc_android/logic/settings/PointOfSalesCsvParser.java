/*
 * Reads point-of-sale locations from the bundled PosFinder.csv asset into PointOfSalesUnit objects
 * and caches the list. The first getPosUnits call parses the file. Each row after the header goes
 * through parseRecord and its description, vehicle-type and type helpers. Rows that fail are
 * logged and dropped. A file that cannot be read yields an empty list, which is then cached.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import android.content.Context;
import android.util.Log;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesDescription;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesType;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.model.domain.VehicleTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

@EBean
public class PointOfSalesCsvParser {

    @RootContext
    Context context;

    /**
     * Null until a read finishes. An empty list left by a failed parse is cached as well and is
     * not retried.
     */
    private List<PointOfSalesUnit> cachedPosUnits;

    /**
     * Synchronized so that parallel first calls parse the file only once. Only closing the stream
     * can throw IOException here; then null is returned, nothing is cached, and the next call
     * parses again.
     */
    public synchronized List<PointOfSalesUnit> getPosUnits() {
        if (cachedPosUnits == null) {
            try {
                cachedPosUnits = readPosUnitsFromCsv();
            } catch (IOException e) {
                Log.e("PosFinderCsvParser", "Couldn't parse posUnits from csv file\n" + e.getMessage());
                return null;
            }
        }
        return cachedPosUnits;
    }

    private List<PointOfSalesUnit> readPosUnitsFromCsv() throws IOException {
        InputStream inputStream = null;
        List<PointOfSalesUnit> units = new ArrayList<PointOfSalesUnit>();
        try {
            // Fields are split on semicolons and may be double-quoted with backslash escapes.
            // Blank lines are skipped and spaces around values are trimmed.
            CSVFormat format = CSVFormat.newFormat(';')
                    .withQuote('"')
                    .withEscape('\\')
                    .withIgnoreEmptyLines()
                    .withIgnoreSurroundingSpaces();
            inputStream = context.getAssets().open("PosFinder.csv");
            CSVParser parser = new CSVParser(new InputStreamReader(inputStream), format);
            // The first non-blank record is the header and is never parsed.
            boolean headerLine = true;
            for (CSVRecord rec : parser) {
                if (headerLine) {
                    headerLine = false;
                    continue;
                }

                // A bad row is logged with its record number and left out, so one broken line does
                // not lose the rest.
                try {
                    units.add(parseRecord(rec));
                } catch (Exception e) {
                    Log.e("PosFinderCsvParser", "Error in line " + rec.getRecordNumber() + "\n" + e.getMessage());
                }
            }
            parser.close();
            Log.d("PosFinderCsvParser", String.format("Parsed %d PoS entries from the csv file", units.size()));
        } catch (Exception ex) {
            Log.e("PosFinderCsvParser", "Error while parsing PoS data file\n" + ex.getMessage());
            units = new ArrayList<PointOfSalesUnit>();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return units;
    }

    /**
     * Columns are: 0 id, 1 code, 2 address, 3 to 6 descriptions, 7 latitude, 8 longitude, 9 type,
     * and 10 and 11 the vehicle flags. A row with fewer than 12 columns or a bad number throws,
     * and the caller skips it.
     */
    private PointOfSalesUnit parseRecord(CSVRecord rec) {
        long id = Long.parseLong(rec.get(0));
        String code = rec.get(1);
        String address = rec.get(2);
        PointOfSalesType type = parsePosType(rec.get(9));
        // Decimal commas become points first, so 50,06 parses as 50.06.
        double latitude = Double.parseDouble(rec.get(7).replace(',', '.'));
        double longitude = Double.parseDouble(rec.get(8).replace(',', '.'));
        VehicleTypes vehicleTypes = parseVehicleTypes(rec.get(10), rec.get(11));

        // Parse descriptions in all languages
        HashMap<Locale, PointOfSalesDescription> descriptions = new HashMap<>();
        // Locale lowercases the language code, so these keys equal new Locale("pl") and so on.
        descriptions.put(new Locale("PL"), parseDescription(rec.get(3)));
        descriptions.put(new Locale("EN"), parseDescription(rec.get(4)));
        descriptions.put(new Locale("DE"), parseDescription(rec.get(5)));
        descriptions.put(new Locale("RU"), parseDescription(rec.get(6)));

        return new PointOfSalesUnit(id, latitude, longitude, code, address, type, vehicleTypes, descriptions);
    }

    /**
     * Splits on commas. The text after the first colon of the last piece becomes the administrator
     * value; a piece with no colon is used whole. For example, "A, B, C, Admin: X" gives X, A and
     * "B C". With more pieces, the middle ones past the third are dropped. Fewer than three pieces
     * throw.
     */
    private PointOfSalesDescription parseDescription(String info) {
        String[] infoArray = info.split(",");
        String didAdministrator = infoArray[infoArray.length-1];
        didAdministrator = didAdministrator.substring(didAdministrator.indexOf(':') + 1).trim();
        if (infoArray.length == 3)
            return new PointOfSalesDescription("", didAdministrator, infoArray[0].trim(), infoArray[1].trim());
        else
            return new PointOfSalesDescription("", didAdministrator, infoArray[0].trim(), infoArray[1].trim() + " " + infoArray[2].trim());
    }

    /**
     * Only the exact text Yes counts. Both flags give light and heavy, the first alone gives
     * heavy, and anything else gives light.
     */
    private VehicleTypes parseVehicleTypes(String isDp, String isBig) {
        boolean isDpVehicle = isDp.equals("Yes");
        boolean isBigVehicle = isBig.equals("Yes");
        if (isDpVehicle && isBigVehicle)
            return VehicleTypes.LIGHT_AND_HEAVY_VEHICLES;
        else if (isDpVehicle)
            return VehicleTypes.HEAVY_VEHICLES;
        else
            return VehicleTypes.LIGHT_VEHICLES;
    }

    /**
     * An unknown code gives a null type, and the row is still kept.
     */
    private PointOfSalesType parsePosType(String type) {
        switch (type) {
            case "BDP":
                return PointOfSalesType.BDP;
            case "CP":
                return PointOfSalesType.CP;
            case "DP":
                return PointOfSalesType.DP;
            default:
                return null;
        }
    }
}
