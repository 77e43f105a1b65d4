final class GameState
{
    public int highScore;
    public int stage;
    public int bestScore;
    public int points;
    public byte stageProgress;
    public boolean bonusRound;
    public byte mode;
    public boolean over;
	public byte ballHolder;
	public byte secondBallHolder;
    public byte picked;
    public boolean soundOff;
	public boolean vibrationOff;
	
	/**
	 * Clears run progress but keeps the high score, the pick and the settings flags. over becomes
	 * true, which stops AnimationThread from advancing frames.
	 */
	public final void reset() 
	{
        this.stage = 1;
        this.bestScore = 0;
        this.points = 0;
        this.stageProgress = 1;
        this.bonusRound = false;
        this.mode = 0;
        this.over = true;
	}
}
