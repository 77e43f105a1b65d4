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
                model.highScore = in.readInt();
                model.stage = in.readInt();
                model.bestScore = in.readInt();
                model.stageProgress = in.readByte();
                model.bonusRound = in.readBoolean();
                model.mode = in.readByte();
                model.over = in.readBoolean();
                model.ballHolder = in.readByte();
                model.secondBallHolder = in.readByte();
                model.picked = in.readByte();
                model.soundOff = in.readBoolean();
                model.vibrationOff = in.readBoolean();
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
            out.writeInt(model.highScore);
            out.writeInt(model.stage);
            out.writeInt(model.bestScore);
            out.writeByte(model.stageProgress);
            out.writeBoolean(model.bonusRound);
            out.writeByte(model.mode);
            out.writeBoolean(model.over);
            out.writeByte(model.ballHolder);
            out.writeByte(model.secondBallHolder);
            out.writeByte(model.picked);
            out.writeBoolean(model.soundOff);
            out.writeBoolean(model.vibrationOff);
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
