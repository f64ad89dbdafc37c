CREATE TABLE Booth (
    BoothID INTEGER PRIMARY KEY,
    ExhibitorName TEXT,
    ImageName TEXT,
    PointsPerScan INTEGER,
    IsPartOfGamification INTEGER
);
