package fr.elriria.zipcode.usa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt SQLite database copied from the assets instead of building one in onCreate.
 * Each query returns rows of six strings: state, city, zip, latitude, longitude, full_state.
 */
public class DBHelper extends SQLiteOpenHelper
{
	private final static String TAG = DBHelper.class.toString(); 

    /**
     * checkDatabase, copyDatabase and openDatabase all build the file path as DBPATH + DBNAME, so
     * this must stay in step with DBNAME and the package.
     */
    private static final String DBPATH = "data/data/fr.elriria.zipcode.usa/databases/";
    private static final String DBNAME = "zipcode_us.db";
    /**
     * The asset's bytes are copied unchanged into DBNAME, whatever the asset name's extension.
     */
    private static final String DBNAME_ASSET = "zipcode_us.mp3";

    private SQLiteDatabase sqliteDB;
    private final Context context;

    private static final String TABLE_ZIPCODE = "zip_codes";

    private DBHelper dbHelper;

    public DBHelper(Context context)
    {
    	// The version is passed to SQLiteOpenHelper, but onCreate and onUpgrade are empty, so the
    	// schema comes only from the copied asset.
    	super(context, DBNAME, null, 2);
    	this.context = context;
    }

    public void createDataBase() throws IOException
    {

    	// Any file SQLite can open read-only counts as present, and then the asset is not copied
    	// again.
    	boolean dbExist = checkDatabase();
    	if (!dbExist)
    	{
            // Makes the helper create the databases directory and an empty file before
            // copyDatabase overwrites it. Its handle is closed first, so that no open connection
            // (nor a write-ahead log left beside the file) shadows the copied database.
            this.getReadableDatabase().close();
    		try
    		{
    			Toast toastInit = Toast.makeText(context, R.string.error_init_db, Toast.LENGTH_LONG);
    			toastInit.show();
    			copyDatabase();
    		}
    		catch (IOException e)
            {
    			// An IOException during the copy becomes an unchecked Error, so callers never get
    			// an IOException from this path.
    			throw new Error("Error copying database");
    		}
        }
    }

    private void copyDatabase() throws IOException
    {
       //Open your local db as the input stream
       InputStream myInput = context.getAssets().open(DBNAME_ASSET);
       // Path to the just created empty db
       String outFileName = DBPATH + DBNAME;
       //Open the empty db as the output stream
       OutputStream myOutput = new FileOutputStream(outFileName);
       //transfer bytes from the inputfile to the outputfile
       byte[] buffer = new byte[1024];
       int length;
       // read returns -1 at end of stream. For example, a 2500-byte asset is written as 1024 +
       // 1024 + 452 bytes.
       while ((length = myInput.read(buffer))>0)
       {
    	   myOutput.write(buffer, 0, length);
       }
       //Close the streams
       myOutput.flush();
       myInput.close();
       myOutput.close();
    }

    /**
     * Verifie si la base de donnee a ete cree dans le systeme.
     */
    private boolean checkDatabase()
    {
    	// checkDb stays null when opening throws SQLiteException, and that failure is read as "no
    	// database". A handle that did open is closed at once because it is only a probe.
    	SQLiteDatabase checkDb = null;
    	try
    	{
    		String myPath = DBPATH + DBNAME;
    		checkDb = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
    	}
        catch (SQLiteException e)
        {
        }

    	if (checkDb != null)
    	{
    		checkDb.close();
    	}
    	return checkDb != null ? true : false;
    }

    /**
     * Ouvre la base de donnee.
     * Methode a appeler quand la requete va etre lancee, il faut appeler close.
     *
     * @throws SQLiteException
     */
    public void openDatabase() throws SQLiteException
    {
    	String myPath = DBPATH + DBNAME;
    	// Must run before any query method, since they all use sqliteDB. Release it with close().
    	sqliteDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }
    
    /**
     * Ferme la connection a la base de donnees
     */
    @Override
    public synchronized void close()
    {
        if (sqliteDB != null)
            sqliteDB.close();
        // Closes this separately opened handle as well as any handle the helper opened itself.
        super.close();
    }

    /**
     * Creation de la base de donnees
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

	/**
	 * Requete pour rechercher dans la bdd par ville.
	 * @param ville
	 * @return tableau de String[nombre de resultats][position d'un element]
	 */
	public String[][] queryByCity(String ville)
	{
        // A null argument throws here. The match is a substring: "Spring" becomes "%Spring%" and
        // matches "Springfield" and "West Springfield".
        ville = ville.trim();
		String query = "SELECT state, city, zip, latitude, longitude, full_state FROM " + TABLE_ZIPCODE +
				" WHERE city like ?";
		Cursor cursor = sqliteDB.rawQuery(query, new String[] {"%" + ville + "%"});

		String[][] resultArray = null;
		if (cursor != null)
		{
			// Affectation de la taille du tableau en nombre de communes et nombre 
			// d'informations par commune
			resultArray = new String[cursor.getCount()][6];
			// The array is sized from getCount before reading. With zero rows the loop never runs
			// and an empty array is returned, not null.
			int cpt = 0;
			cursor.moveToFirst();
			while (cpt < resultArray.length)
			{
				resultArray[cpt][0] = cursor.getString(0);
				resultArray[cpt][1] = cursor.getString(1);
				resultArray[cpt][2] = cursor.getString(2);
                resultArray[cpt][3] = cursor.getString(3);
                resultArray[cpt][4] = cursor.getString(4);
                resultArray[cpt][5] = cursor.getString(5);

				cursor.moveToNext();
				cpt++;
			}
			cursor.close();
		}
		return resultArray;
	}

	/**
	 * Requete pour rechercher dans la bdd par code postal.
	 * @param codePostal
	 * @return tableau de String[nombre de resultats][position d'un element]
	 */
	public String[][] queryByCodePostal(String codePostal)
	{
        codePostal = codePostal.trim();
		String query = "SELECT state, city, zip, latitude, longitude, full_state FROM " + TABLE_ZIPCODE +
				" WHERE zip like ?";
		// The match is a prefix: "021" becomes "021%" and returns every zip starting with those
		// digits.
		Cursor cursor = sqliteDB.rawQuery(query, new String[] {codePostal + "%"});

		String[][] resultArray = null;
		if (cursor != null)
		{
			// Affectation de la taille du tableau en nombre de communes et nombre 
			// d'informations par commune
			resultArray = new String[cursor.getCount()][6];
			int cpt = 0;
			cursor.moveToFirst();
			while (cpt < resultArray.length)
			{
				resultArray[cpt][0] = cursor.getString(0);
				resultArray[cpt][1] = cursor.getString(1);
				resultArray[cpt][2] = cursor.getString(2);
                resultArray[cpt][3] = cursor.getString(3);
                resultArray[cpt][4] = cursor.getString(4);
                resultArray[cpt][5] = cursor.getString(5);

				cursor.moveToNext();
				cpt++;
			}
			cursor.close();
		}
		return resultArray;
	}

    /**
     * Requete pour rechercher dans la bdd par departement.
     * @param departement
     * @return tableau de String[nombre de resultats][position d'un element]
     */
    public String[][] queryByDepartement(String departement)
    {
        departement = departement.trim();
        String query = "SELECT state, city, zip, latitude, longitude, full_state FROM " + TABLE_ZIPCODE +
                " WHERE state = ?";
        // The state must match exactly; only surrounding spaces are removed.
        Cursor cursor = sqliteDB.rawQuery(query, new String[] {departement});

        String[][] resultArray = null;
        if (cursor != null)
        {
            // Affectation de la taille du tableau en nombre de communes et nombre
            // d'informations par commune
            resultArray = new String[cursor.getCount()][6];
            int cpt = 0;
            cursor.moveToFirst();
            while (cpt < resultArray.length)
            {
                resultArray[cpt][0] = cursor.getString(0);
                resultArray[cpt][1] = cursor.getString(1);
                resultArray[cpt][2] = cursor.getString(2);
                resultArray[cpt][3] = cursor.getString(3);
                resultArray[cpt][4] = cursor.getString(4);
                resultArray[cpt][5] = cursor.getString(5);

                cursor.moveToNext();
                cpt++;
            }
            cursor.close();
        }
        return resultArray;
    }

    /**
     * Requete pour retrouver la region d'une commune par son geopoint.
     * @param longitude, latitude
     * @return tableau de String[nombre de resultats]
     */
    public String[] queryCommune(String latitude, String longitude)
    {
        String query = "SELECT full_state FROM " + TABLE_ZIPCODE +
                " WHERE latitude = ? AND longitude = ?";
        // Coordinates are compared as exact values, so the arguments must equal the stored values.
        Cursor cursor = sqliteDB.rawQuery(query, new String[] {latitude, longitude});

        String[] returnString = null;
        if (cursor != null)
        {
            // Affectation d'un seul resultat normalement; sans resultat, null est retourne.

            int cpt = 0;
            cursor.moveToFirst();
            while (cpt < 1 && !cursor.isAfterLast())
            {
                returnString = new String[] {cursor.getString(0)};
                cpt++;
            }
            cursor.close();
        }

        return returnString;
    }

    /**
     * Query Favorites as input to search in database.
     *
     * @param favoriteList
     */
    public String[][] queryFavorites(String[] favoriteList)
    {
        // A null or empty list returns null without touching the database.
        if (favoriteList != null && favoriteList.length != 0)
        {
            String strQuery = "SELECT state, city, zip, latitude, longitude, full_state FROM " + TABLE_ZIPCODE + " WHERE ";
            for (int i = 0; i < favoriteList.length; i++)
            {
                if (i != 0)
                {
                    strQuery += " OR ";
                }
                // One placeholder per favorite, joined by OR, and bound in order from
                // favoriteList. Three zips give "zip = ? OR zip = ? OR zip = ?". A duplicate zip
                // still returns its row only once.
                strQuery += " zip = ? ";
            }
            Cursor cursor = sqliteDB.rawQuery(strQuery, favoriteList);

            String[][] resultArray = null;
            if (cursor != null)
            {
                // Affectation de la taille du tableau en nombre de communes et nombre
                // d'informations par commune
                resultArray = new String[cursor.getCount()][6];
                int cpt = 0;
                cursor.moveToFirst();
                while (cpt < resultArray.length)
                {
                    resultArray[cpt][0] = cursor.getString(0);
                    resultArray[cpt][1] = cursor.getString(1);
                    resultArray[cpt][2] = cursor.getString(2);
                    resultArray[cpt][3] = cursor.getString(3);
                    resultArray[cpt][4] = cursor.getString(4);
                    resultArray[cpt][5] = cursor.getString(5);

                    cursor.moveToNext();
                    cpt++;
                }
                cursor.close();
            }
            return resultArray;
        }
        return null;
    }
}
