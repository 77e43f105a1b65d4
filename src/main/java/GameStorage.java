import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the one GameState in the record store "MagicBall". Its first record holds every field, so
 * the settings, the high score and a parked game come back on the next start.
 */
final class GameStorage
{
    private static final String STORE_NAME = "MagicBall";

    /**
     * With nothing saved, or a store that cannot be read, points is left at -1, which MagicBall
     * reads as "no saved game".
     */
    public static GameState load(GameState model)
    {
        model.points = -1;
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                model.level = in.readInt();
                model.stage = in.readInt();
                model.coins = in.readInt();
                model.lives = in.readByte();
                model.shielded = in.readBoolean();
                model.mode = in.readByte();
                model.over = in.readBoolean();
                model.hasKey = in.readByte();
                model.hasMap = in.readByte();
                model.difficulty = in.readByte();
                model.tutorialDone = in.readBoolean();
                model.musicOn = in.readBoolean();
                // Read last, so a record cut short leaves no saved game behind.
                model.points = in.readInt();
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        return model;
    }

    /**
     * A game that ended keeps its negative points, so it is not offered again.
     */
    public static void save(GameState model)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(model.level);
            out.writeInt(model.stage);
            out.writeInt(model.coins);
            out.writeByte(model.lives);
            out.writeBoolean(model.shielded);
            out.writeByte(model.mode);
            out.writeBoolean(model.over);
            out.writeByte(model.hasKey);
            out.writeByte(model.hasMap);
            out.writeByte(model.difficulty);
            out.writeBoolean(model.tutorialDone);
            out.writeBoolean(model.musicOn);
            out.writeInt(model.points);
            byte[] data = bytes.toByteArray();

            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, data, 0, data.length);
            }
            else
            {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }
}
