CREATE TABLE Booth (
    BoothID INTEGER PRIMARY KEY,
    ExhibitorName TEXT,
    ImageName TEXT,
    PointsPerScan INTEGER,
    IsPartOfGamification INTEGER,
    BoothNumber TEXT,
    Description TEXT,
    Email TEXT,
    Website TEXT,
    Phone TEXT
);

CREATE TABLE Session (
    SessionID INTEGER PRIMARY KEY,
    ParentSessionID INTEGER,
    Title TEXT,
    Description TEXT,
    Location TEXT,
    DateID INTEGER,
    Date TEXT,
    StartTime TEXT,
    EndTime TEXT
);

CREATE TABLE SessionTrack (
    SessionID INTEGER,
    TrackID INTEGER,
    Title TEXT
);

CREATE TABLE Setting (
    Name TEXT PRIMARY KEY,
    Value TEXT
);

CREATE TABLE Navigation (
    NavigationID INTEGER PRIMARY KEY,
    Title TEXT,
    Type TEXT,
    SortOrder INTEGER,
    URL TEXT
);

CREATE TABLE Label (
    LabelID INTEGER PRIMARY KEY,
    Text TEXT
);
